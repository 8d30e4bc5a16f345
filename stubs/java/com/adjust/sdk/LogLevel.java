// Stand-in for the Adjust SDK: log levels the code picks from.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}

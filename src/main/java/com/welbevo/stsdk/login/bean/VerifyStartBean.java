package com.welbevo.stsdk.login.bean;

/**
 * 极验开始请求的返回（Api.VerifyStart，无调用方读取其内容）
 */
public class VerifyStartBean {
}

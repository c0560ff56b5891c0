package com.lidroid.xutils.http;
/* TEMP (message helper, replaced by the SDK helper's stand-in) */
public class RequestParams { public void addBodyParameter(String k, String v) {} }

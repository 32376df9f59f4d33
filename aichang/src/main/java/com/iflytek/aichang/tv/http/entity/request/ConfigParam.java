/*
 * Request body that adds nothing, so only the inherited device and account fields are sent.
 */
package com.iflytek.aichang.tv.http.entity.request;

public class ConfigParam extends ReqBaseParam {
}

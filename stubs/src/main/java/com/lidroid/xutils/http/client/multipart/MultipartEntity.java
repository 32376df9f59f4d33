package com.lidroid.xutils.http.client.multipart;

/**
 * Stand-in for xUtils 2's MultipartEntity: Apache httpmime's multipart entity under xUtils' name
 * (addPart, writeTo, getContentType come from it).
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}

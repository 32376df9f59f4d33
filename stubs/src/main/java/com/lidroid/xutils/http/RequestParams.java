package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams: the text and file parts of a multipart request body, in
 * the order they are added.
 */
public class RequestParams {
    final List<Object[]> parts = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        parts.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        parts.add(new Object[]{name, file});
    }
}

// Stand-in for the xUtils 2 HTTP client's RequestParams: the files sent as multipart/form-data
// parts of an upload.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>();

    /**
     * Only files: xUtils also takes string body, query and header parameters.
     */
    public void addBodyParameter(String name, File file) {
        files.add(new AbstractMap.SimpleImmutableEntry<String, File>(name, file));
    }

    /** The file parts in the order they were added (read by HttpUtils). */
    public List<Map.Entry<String, File>> getFileParameters() {
        return files;
    }
}

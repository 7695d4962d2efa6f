/*
 * Groups one download's values as public fields that callers read and write directly, with
 * serialVersionUID fixed at 1L.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class DownloadItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String url;
    public String save_path;
    public int state;
    public String title;
    public String version;
    /**
     * Both counters are long, so values above Integer.MAX_VALUE still fit.
     */
    public long current_download, total_size;
}

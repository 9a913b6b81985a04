package com.mz.businesstreasure.tz.model;

import com.google.gson.Gson;

/**
 * Reply to an image upload: the stored path and the address to show it from.
 */
public class ImageUpResp extends BaseRespInfo {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public static ImageUpResp parser_2(String json) {
        return new Gson().fromJson(json, ImageUpResp.class);
    }
}

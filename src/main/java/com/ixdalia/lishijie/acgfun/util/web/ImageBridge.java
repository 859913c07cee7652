/*
 * Lets page JavaScript open the native image viewer: the page passes every image URL plus the
 * tapped one, which becomes the starting image.
 */
package com.ixdalia.lishijie.acgfun.util.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixdalia.lishijie.acgfun.activity.ImageActivity;
import com.ixdalia.lishijie.acgfun.bean.Image;

import java.util.ArrayList;

public class ImageBridge {

    private Context context;

    public ImageBridge(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void startShowImageActivity(String[] paths, String imgUrl){

        // Nothing opens unless there is at least one path and the tapped URL is non-empty.
        if(paths != null && paths.length > 0 && !TextUtils.isEmpty(imgUrl)){
            ArrayList<Image> images = new ArrayList<>();
            String path;

            for(int i=0; i<paths.length; i++){
                path = paths[i];
                Image image = new Image();
                image.url = path;
                images.add(image);
            }

            // The target is a separate Image built from imgUrl, not an element of the list.
            Image target = new Image();
            target.url = imgUrl;
            ImageActivity.start(context, images, target);
        }
    }

}

/*
 * Turns image source names in HTML text into this app's drawable resources, through a single
 * Html.ImageGetter that is created on first request and reads a context stored by setContent.
 * setContent has to run before any image is resolved.
 */
package com.renvovan.messenger.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 스트링에 태그로 작성된 이미지를 확인 후, 드로워블 객체로 생성하는 Image Getter 업무를 수행한다.
 */
public class CmmImageGetter {

    private static Html.ImageGetter imageGetter;
    private static Context context;

    public static void setContent(Context c) {
        CmmImageGetter.context = c;
    }

    public static Html.ImageGetter getInstanace() {
        if (imageGetter == null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable d = null;
                    try {
                        // getIdentifier returns 0 for an unknown name, and the lookup then throws
                        // inside the try, as a missing context does, so the getter returns null;
                        // any image that is found is sized to 55 by 53 pixels.
                        int id = CmmImageGetter.context.getResources().getIdentifier(source, "drawable", CmmImageGetter.context.getPackageName());
                        d = CmmImageGetter.context.getResources().getDrawable(id);
                        d.setBounds(0, 0, 55, 53);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            };
        }
        return imageGetter;
    }
}

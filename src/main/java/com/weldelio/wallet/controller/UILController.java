package com.weldelio.wallet.controller;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldelio.wallet.App;
import com.weldelio.wallet.utils.ResourceUtils;

/**
 * Universal Image Loader 的控制类
 */
public class UILController {

    // 只初始化一次
    public static void init(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * 显示图片
     *
     * @param url       图片地址
     * @param imageView 显示的控件
     * @param key       图片的key（上传图片用，显示时不用）
     * @param options   显示选项
     */
    public static void displayImage(String url, ImageView imageView, String key, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    // 头像：加载中、地址为空、加载失败时都显示默认头像
    public static DisplayImageOptions getAvatarUILOptions() {
        int avatarId = ResourceUtils.getIdByName(App.getInstance(), "drawable", "gytouxiangtu1");
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(avatarId)
                .showImageForEmptyUri(avatarId)
                .showImageOnFail(avatarId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}

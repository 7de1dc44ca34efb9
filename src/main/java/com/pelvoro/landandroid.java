package com.pelvoro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.cpp.AppActivity;

import java.io.File;

public class landandroid extends AppActivity {
    public static landandroid actInstance = null;

    // DownAPKService 的下载消息: 2 进度, 1 下载完成
    public Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
            case 1:
                installAPK(data.getString("filepath"));
                JniCallback.updateSuccess();
                break;
            case 2:
                JniCallback.updatePrecent(data.getString("progress"));
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actInstance = this;
    }

    // 打开安装界面
    private void installAPK(String filepath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filepath)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

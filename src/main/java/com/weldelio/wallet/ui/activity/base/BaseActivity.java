package com.weldelio.wallet.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldelio.wallet.model.event.FinishSelfEvent;
import com.weldelio.wallet.model.extra.base.BaseExtra;
import com.weldelio.wallet.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 所有钱包页面的基类：注册EventBus，设置布局，先initData()再initRequests()
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(getLayoutResId());
        initData();
        initRequests();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 布局资源id
     */
    public abstract int getLayoutResId();

    /**
     * 初始化数据（读取Extra等），在initRequests()之前调用
     */
    protected void initData() {
    }

    /**
     * 发起页面的初始请求
     */
    protected void initRequests() {
    }

    /**
     * 收到结束事件时结束自身
     */
    public void onEventMainThread(FinishSelfEvent event) {
        finish();
    }

    /**
     * 返回启动本页面时携带的Extra
     */
    protected Serializable getIntentExtra(String name) {
        return getIntent().getSerializableExtra(name);
    }

    public void quickStartActivity(Class<?> clazz, boolean finishSelf) {
        startActivity(new Intent(this, clazz));
        if (finishSelf) {
            finish();
        }
    }

    public void quickStartActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    public <T extends BaseExtra> void startActivityForResultWithData(Class<?> clazz, T baseExtra, int requestCode, boolean finishSelf) {
        Intent intent = new Intent(this, clazz);
        //如果当前的Extra的Extra Name尚未初始化，则先初始化它
        if (BaseExtra.getExtraName() == null) {
            BaseExtra.setExtraName(CommonUtils.nextExtraName());
        }
        intent.putExtra(BaseExtra.getExtraName(), baseExtra);
        startActivityForResult(intent, requestCode);
        if (finishSelf) {
            finish();
        }
    }

    /**
     * 执行默认的页面结束转换动画
     */
    public void processDefaultFinishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

/*
 * Binds a list of CardInfo into rows showing the bank name, the last six characters of the card
 * number, a bank icon and a checkbox, and keeps at most one row selected. A row click and a
 * checkbox click both go to changeItem, which toggles that position in isSelected, unchecks every
 * other position, redraws and posts the clicked card on the default EventBus. The second
 * constructor takes a card to preselect, which is applied the first time its row is bound.
 * initList runs only after cardList is set, because it sizes isSelected from that list.
 */
package com.weldelio.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.weldelio.wallet.adapter.base.AbsListViewAdapter;
import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.ui.activity.base.BaseActivity;
import com.weldelio.wallet.utils.ResourceUtils;
import com.topjetpaylib.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankListAdapter extends AbsListViewAdapter<CardInfo> {

    /**
     * Holds the chosen card: empty, or the one card selected by the last changeItem call.
     */
    private List<CardInfo> beSelectedData = new ArrayList<>();
    private List<CardInfo> cardList = null;
    /**
     * Maps row position to checked state, with keys 0 to size-1 filled by initList; it stays null
     * if the list was null or empty.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * True until the first changeItem call; designView only applies the preselected card while
     * this is set.
     */
    private boolean isDefault = true;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            changeItem(position);
        }
    };

    private BaseActivity mActivity;
    private CardInfo cardinfo;


    public BankListAdapter(Context context, int resourceId, List<CardInfo> dataList, AbsListView absListView) {
        super(context, resourceId, dataList, absListView);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) mContext;
        cardList = dataList;
        initList();
        mAbsListView.setOnItemClickListener(mOnItemClickListener);
    }


    public BankListAdapter(Context context, int resourceId, List<CardInfo> dataList, AbsListView absListView, CardInfo cardinfo) {
        super(context, resourceId, dataList, absListView);
        mActivity = (BaseActivity) mContext;
        this.cardinfo = cardinfo;
        cardList = dataList;
        initList();
        mAbsListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Marks every row unchecked and empties beSelectedData; on a null or empty list it returns at
     * once and leaves both as they were.
     */
    void initList() {
        if (cardList == null || cardList.size() == 0) {
            return;
        }
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new HashMap<>();
        for (int i = 0; i < cardList.size(); i++) {
            isSelected.put(i, false);
        }
        if (beSelectedData.size() > 0) {
            beSelectedData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void designView(final int position, View convertView, CardInfo data) {
        try {
            String CardNo = data.getCardNo();
            if (!Utils.isEmpty(CardNo)) {
                // Keeps the last six characters, e.g. "6222021234567890" becomes "567890", shown
                // after the 尾号 label.
                CardNo = CardNo.substring(CardNo.length() - 6, CardNo.length());
            }

            setTextViewText(convertView, ResourceUtils.getIdByName(mContext, "id", "item_title"), data.getBankName());
            setTextViewText(convertView, ResourceUtils.getIdByName(mContext, "id", "item_text"), "尾号" + CardNo);
            // The icon drawable name comes from the lowercased bank code, e.g. code "ICBC" looks
            // up drawable "bankicon_icbc".
            setImageViewResource(convertView, ResourceUtils.getIdByName(mContext, "id", "item_image"), ResourceUtils.getIdByName(mContext, "drawable", "bankicon_" + data.getBankCode().toLowerCase()));
            CheckBox cb = (CheckBox) findViewById(convertView, ResourceUtils.getIdByName(mContext, "id", "selected"));
            // Without this the checkbox would take focus inside the row and the list's item click
            // listener would not fire.
            cb.setFocusable(false);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeItem(position);
                }
            });

            // Applies the preselection while binding. changeItem clears isDefault, so this runs
            // only until the first selection.
            if (cardinfo != null && TextUtils.equals(cardinfo.getCardNo(), data.getCardNo()) && isDefault) {
                changeItem(position);
            }
            // Read after the preselection step so a row selected just now is drawn checked.
            cb.setChecked(isSelected.get(position));
        } catch (Exception e) {

        }

    }

    /**
     * Toggles the clicked row and unchecks all others. Example with {0:false, 1:true}: clicking 1
     * leaves every row false and beSelectedData empty; clicking 0 gives {0:true, 1:false} and
     * beSelectedData holds card 0.
     */
    private void changeItem(int position) {
        isDefault = false;
        boolean selected;
        if (isSelected.get(position)) {
            selected = false;
        } else {
            selected = true;
        }
        for (Integer p : isSelected.keySet()) {
            isSelected.put(p, false);
        }
        isSelected.put(position, selected);
        notifyDataSetChanged();
        beSelectedData.clear();
        if (selected) {
            beSelectedData.add(cardList.get(position));
        }
        // Posted on every click, deselection included, so a subscriber gets the clicked card
        // whether or not it ended up selected.
        EventBus.getDefault().post(cardList.get(position));
    }
}

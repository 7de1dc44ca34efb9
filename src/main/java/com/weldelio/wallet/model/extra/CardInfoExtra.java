package com.weldelio.wallet.model.extra;

import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.model.extra.base.BaseExtra;

/**
 * 携带银行卡信息的Extra
 */
public class CardInfoExtra extends BaseExtra {
    private static final long serialVersionUID = 1L;

    private CardInfo mCardInfo;

    public CardInfoExtra(CardInfo cardInfo) {
        mCardInfo = cardInfo;
    }

    public CardInfo getCardInfo() {
        return mCardInfo;
    }
}

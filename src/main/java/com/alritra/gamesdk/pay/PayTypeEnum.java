/*
 * Maps a payment type string to a constant by exact, case-sensitive match on constant names,
 * except that "360pay" gives qihoopay and "alritra.card" gives alritraCard.
 */
package com.alritra.gamesdk.pay;

import android.text.TextUtils;

public enum PayTypeEnum {
    alipay, CAT_DEBIT_CARD, CAT_CREDIT_CARD, CAT_PHONECHARGE_CARD, yisdkpay, weixin, CAT_JUNNET_CARD, qihoopay, alritraCard, smspay, DEFAULT;

    public static PayTypeEnum fromString(String type) {
        // Null or "" throws NullPointerException, while any other unknown text gives DEFAULT, so
        // callers must guard emptiness separately.
        if (TextUtils.isEmpty(type))
            throw new NullPointerException("type can not be empty! type:[" + type + "]");

        PayTypeEnum typeEnum;

        if (type.equals(alipay.name())) {
            typeEnum = alipay;
        } else if (type.equals(CAT_DEBIT_CARD.name())) {
            typeEnum = CAT_DEBIT_CARD;
        } else if (type.equals(CAT_CREDIT_CARD.name())) {
            typeEnum = CAT_CREDIT_CARD;
        } else if (type.equals(CAT_PHONECHARGE_CARD.name())) {
            typeEnum = CAT_PHONECHARGE_CARD;
        } else if (type.equals(yisdkpay.name())) {
            typeEnum = yisdkpay;
        } else if (type.equals(weixin.name())) {
            typeEnum = weixin;
        } else if (type.equals("360pay")) {
            typeEnum = qihoopay;
        } else if (type.equals("alritra.card")) {
            typeEnum = alritraCard;
        } else if (type.equals(smspay.name())) {
            typeEnum = smspay;
        } else if (type.equals(CAT_JUNNET_CARD.name())) {
            typeEnum = CAT_JUNNET_CARD;
        } else {
            // Matching is case-sensitive. Any other text, including the names qihoopay and
            // alritraCard, gives DEFAULT.
            typeEnum = DEFAULT;
        }

        return typeEnum;
    }
}

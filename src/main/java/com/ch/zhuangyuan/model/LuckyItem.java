package com.ch.zhuangyuan.model;

/**
 * One of the nine cells of a scratch card.
 */
public class LuckyItem {
    /**
     * 0 a gray picture, 1 the winning picture, 2 gold, 3 diamonds.
     */
    public int type;
    /**
     * The picture's path inside assets (types 0 and 1).
     */
    public String image;
    /**
     * The prize shown (types 2 and 3).
     */
    public int amount;

    public LuckyItem(int type, String image, int amount) {
        this.type = type;
        this.image = image;
        this.amount = amount;
    }

    public static LuckyItem ofGold(int amount) {
        return new LuckyItem(2, null, amount);
    }

    public static LuckyItem ofImage(int type, String image) {
        return new LuckyItem(type, image, 0);
    }
}

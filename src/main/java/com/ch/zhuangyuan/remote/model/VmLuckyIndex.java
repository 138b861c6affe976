package com.ch.zhuangyuan.remote.model;

import java.util.List;

public class VmLuckyIndex {
    /**
     * The cards not scratched yet.
     */
    public List<VmLucky> list;

    public static class VmLucky {
        public int index;
        /**
         * 1 = diamond card, otherwise gold.
         */
        public int type;
        /**
         * The top prize of the card.
         */
        public int num;
    }
}

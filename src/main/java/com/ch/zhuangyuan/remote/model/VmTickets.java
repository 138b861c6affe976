package com.ch.zhuangyuan.remote.model;

import java.util.List;

public class VmTickets {
    public List<Ticket> list;

    /**
     * A hash rate ticket; exchanging it adds rate to the account's hash rate.
     */
    public static class Ticket {
        public String id;
        public int rate;
        public boolean used;
    }
}

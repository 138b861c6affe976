/*
 * Checks inviter binding and invite tickets through FriendApi and TicketApi. Each signInNewGuest
 * switches the current key to a new guest. So the first guest's id is kept as master, the second
 * guest does the binding, and putting the master's key back lets the test act as the master again.
 */
package com.ch.zhuangyuan.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.api.TicketApi;
import com.ch.zhuangyuan.remote.model.VmTickets;

import org.junit.Test;

public class FriendApisTest extends RemoteTestBase {

    @Test
    public void bindingAnInviterShowsOnTheInvitePageOnce() {
        String master = signInNewGuest();
        signInNewGuest();
        // A fresh guest has no master yet, and the master can be looked up by id before binding.
        assertNull(call(FriendApi.getInstance().fetchInvitePage()).myMaster);
        assertNotNull(call(FriendApi.getInstance().fetchMasterInfo(master)));

        assertTrue(call(FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", master)));
        assertNotNull(call(FriendApi.getInstance().fetchInvitePage()).myMaster);
        // A second bind is refused, as is a lookup of the unknown code "1".
        assertEquals("已经绑定过师傅了",
                failure(FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", master)).getErrorMessage());
        assertEquals("邀请码不存在", failure(FriendApi.getInstance().fetchMasterInfo("1")).getErrorMessage());
    }

    @Test
    public void inviteTicketExchangesForHashRateOnce() {
        signInNewGuest();
        String masterKey = App.user().getAccessKey();
        String master = App.userId();
        signInNewGuest();
        call(FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", master));

        App.user().setAccessKey(masterKey);
        // After the bind the master has a ticket. Exchanging it adds its rate to the master's hash
        // rate, and a second exchange is refused.
        VmTickets.Ticket ticket = call(TicketApi.getInstance().fetchRateDetail()).list.get(0);
        assertEquals(0, call(TicketApi.getInstance().exchangeTicket(ticket.id)).code);
        assertEquals(ticket.rate, call(AccountApi.getInstance().fetchAccount()).hashRate);
        assertEquals("算力券已使用", failure(TicketApi.getInstance().exchangeTicket(ticket.id)).getErrorMessage());
        assertNotNull(call(TicketApi.getInstance().fetchRateList(0)));
        assertNotNull(call(TicketApi.getInstance().fetchDecList(0)));
    }
}

package com.priraro.darwin.service;

import com.priraro.darwin.core.state.PageModel;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.service.event.PaywallEvent;
import com.priraro.darwin.service.event.ProgressChangeEvent;
import com.priraro.darwin.util.CardUtils;
import com.squareup.otto.Bus;

/**
 * Marks cards as read in the page model and posts the reading progress on its own bus,
 * which the card pages of one pager share.
 */
public class CardProgressTracker {

    private final Bus bus = new Bus();
    private final PageModel pageModel;
    private final AccountService accountService;

    private CardProgressTracker(PageModel pageModel, AccountService accountService) {
        this.pageModel = pageModel;
        this.accountService = accountService;
    }

    public static CardProgressTracker create(PageModel pageModel, AccountService accountService) {
        return new CardProgressTracker(pageModel, accountService);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public Bus getEventBus() {
        return bus;
    }

    /**
     * @return true when the card was already read before this call.
     */
    public boolean markRead(Card card, String nid) {
        final String key = CardUtils.getCardId(card, nid);
        if (pageModel.contains(key)) {
            return true;
        }
        // A reader without a subscription meets the paywall once the free articles are read; the
        // brief stays unread.
        if (card instanceof Brief && !accountService.useFreeArticle()) {
            bus.post(new PaywallEvent());
            return false;
        }
        pageModel.add(key);
        bus.post(getCurrentProgress());
        return false;
    }

    public ProgressChangeEvent getCurrentProgress() {
        return new ProgressChangeEvent(pageModel.readCount(), pageModel.total());
    }
}

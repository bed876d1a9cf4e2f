/*
 * Wraps a torsato pay object so callers written against the ralsatec IPayBase can use it. Every
 * call goes straight to the wrapped object. Only pay converts its arguments, through the torsato
 * beans' of factories, each time it is called.
 */
package adapter;

import android.app.Activity;

import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * Exposes a torsato channel's pay part through the ralsatec interface; order and role go over as
 * torsato beans.
 */
public class HeroPayAdapter implements IPayBase {
    /**
     * The torsato pay object that receives every call; it is set once in the constructor.
     */
    private final com.torsato.base.IPayBase heroPay;

    public HeroPayAdapter(com.torsato.base.IPayBase heroPay) {
        this.heroPay = heroPay;
    }

    @Override
    public void pay(Activity act, OrderInfo orderInfo, RoleInfo roleInfo) {
        heroPay.pay(act, com.torsato.bean.OrderInfo.of(orderInfo), com.torsato.bean.RoleInfo.of(roleInfo));
    }

    @Override
    public String getChannelPayParams() {
        // Returns the wrapped channel's pay params without change.
        return heroPay.getChannelPayParams();
    }
}

/*
 * Wraps a torsato user object behind the ralsatec IUserBase. login, logout and
 * getChannelLoginParams pass through unchanged. submitRoleInfo converts the role with the torsato
 * of factory on each call and passes infoType on as it is.
 */
package adapter;

import android.app.Activity;

import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;

/**
 * Exposes a torsato channel's user part through the ralsatec interface; roles go over as torsato RoleInfo.
 */
public class HeroUserAdapter implements IUserBase {
    /**
     * The torsato user object that receives every call; it is fixed at construction.
     */
    private final com.torsato.base.IUserBase heroUser;

    public HeroUserAdapter(com.torsato.base.IUserBase heroUser) {
        this.heroUser = heroUser;
    }

    @Override
    public void login(Activity act) {
        heroUser.login(act);
    }

    @Override
    public String getChannelLoginParams() {
        return heroUser.getChannelLoginParams();
    }

    @Override
    public void logout(Activity act) {
        heroUser.logout(act);
    }

    @Override
    public void submitRoleInfo(Activity act, RoleInfo roleInfo, int infoType) {
        heroUser.submitRoleInfo(act, com.torsato.bean.RoleInfo.of(roleInfo), infoType);
    }
}

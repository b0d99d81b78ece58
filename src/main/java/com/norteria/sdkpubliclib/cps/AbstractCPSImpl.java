package com.norteria.sdkpubliclib.cps;

import android.app.Activity;

/**
 * Base of the CPS adapters: the hooks an adapter may leave to it do nothing.
 */
public abstract class AbstractCPSImpl implements CPSSDKInterface {

    /**
     * An adapter may skip these five; the other interface methods stay abstract and must be
     * written.
     */
    @Override
    public void applicationInitParams(CPSBean cpsBean) {
    }

    @Override
    public void roleCreateEvent(String userId, RoleParameter roleParameter) {
    }

    @Override
    public void roleUpgradeEvent(int roleLevel, String rid, RoleParameter roleParameter) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}

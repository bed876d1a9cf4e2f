/*
 * Bridges one factory API to another: lifecycle and SDK objects pass through unchanged, while pay
 * and user objects are wrapped in their own adapters on each request.
 */
package adapter;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

/**
 * Exposes a torsato factory through the ralsatec factory interface. Every getter returns null when
 * the wrapped factory is null.
 */
public class HeroFactoryAdapter implements IFactoryBase {

    /**
     * Fixed at construction and may be null, which every getter checks first.
     */
    public final com.torsato.base.IFactoryBase heroFactory;

    public HeroFactoryAdapter(com.torsato.base.IFactoryBase heroFactory){
        this.heroFactory = heroFactory;
    }

    @Override
    public ILifecycleBase getLifecycle() {
        if (heroFactory != null){
            return heroFactory.getLifecycle();
        }
        return null;
    }

    @Override
    public IPayBase getPay() {
        if (heroFactory != null){
            // Builds a new wrapper on each call, and wraps even a null pay object instead of
            // returning null.
            return new HeroPayAdapter(heroFactory.getPay());
        }
        return null;
    }

    @Override
    public ISdkBase getSdk() {
        if (heroFactory != null) {
            return heroFactory.getSdk();
        }

        return null;
    }

    @Override
    public IUserBase getUser() {
        if (heroFactory != null) {
            // Same per-call wrapping as getPay.
            return new HeroUserAdapter(heroFactory.getUser());
        }

        return null;
    }
}

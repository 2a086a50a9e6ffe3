/*
 * Maps a partner name to one adapter per partner, held in a single registry that the holder-class
 * idiom creates on first use. Each adapter field starts null and is filled on the first request
 * for its name, and that same instance is returned on every later request.
 */
package be.cr.adloader;

public class AdapterRegistry {
	private FacebookAdapter facebookAdapter;
	private AdmobAdapter admobAdapter;
    private UnityAdapter unityAdapter;
	private AppLovinAdapter applovinAdapter;
	private AppLovinMaxAdapter maxAdapter;
	private InMobiAdapter inMobiAdapter;
	private AdColonyAdapter adColonyAdapter;

	private AdapterRegistry() {
	}

	public static AdapterRegistry getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The JVM initializes this nested class only when getInstance first reads INSTANCE, so the
	 * registry is built lazily without explicit locking.
	 */
	private static class InstanceHolder {
		private static AdapterRegistry INSTANCE = new AdapterRegistry();
	}

	/**
	 * Names must match exactly, case included. "admob" and "adx" share one AdmobAdapter, any
	 * unlisted name returns null, and a null partner throws NullPointerException at the first
	 * equals call.
	 */
	public BaseAdAdapter getAdapter(String partner) {
		if(partner.equals("facebook")) {
			if(facebookAdapter == null)
				facebookAdapter = new FacebookAdapter();
			return facebookAdapter;
		}
		if(partner.equals("admob") || partner.equals("adx")) {
			if(admobAdapter == null)
				admobAdapter = new AdmobAdapter();
			return admobAdapter;
		}
        if(partner.equals("unity")) {
            if(unityAdapter == null)
                unityAdapter = new UnityAdapter();
            return unityAdapter;
        }
		if(partner.equals("applovin")) {
			if(applovinAdapter == null)
				applovinAdapter = new AppLovinAdapter();
			return applovinAdapter;
		}
		if(partner.equals("max")) {
			if(maxAdapter == null)
				maxAdapter = new AppLovinMaxAdapter();
			return maxAdapter;
		}
		if(partner.equals("inmobi")) {
			if(inMobiAdapter == null)
				inMobiAdapter = new InMobiAdapter();
			return inMobiAdapter;
		}
		if(partner.equals("adcolony")) {
			if(adColonyAdapter == null)
				adColonyAdapter = new AdColonyAdapter();
			return adColonyAdapter;
		}
		return null;
	}
}

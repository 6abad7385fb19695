package zaltefen.karaokeonline.config;

import zaltefen.karaokeonline.helper.iap.services.IAPService;

/** App-wide state: the premium flag set after a purchase and the billing service of BuyPremiumActivity. */
public class Global
{
	public static boolean		isPremium;
	public static IAPService	mIAPService;
}

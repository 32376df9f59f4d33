/*
 * Groups marketing items under themes, each with an ID and name. Each item carries a name, a
 * market date string, a web link and a picture URL. The lists are not initialized and stay null if
 * parsing leaves them unset.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class MarketingThemesEntry extends BaseEntry {

	public List<MarketingTheme> themes;

	public static class MarketingTheme {
		public String ID;
		public String NAME;

		public List<MarketingItem> datas;
	}

	public static class MarketingItem {
		public String NAME;
		public String MARKET_DATE;
		public String WEB;
		public String PICTURE_URL;
	}
}

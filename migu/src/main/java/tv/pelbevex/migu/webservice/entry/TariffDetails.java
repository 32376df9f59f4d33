/*
 * Holds a member level and one tariff record whose string fields carry the ordered business,
 * effective and invalid tariffs, introductions, procedures and tariff standard text.
 */
package tv.pelbevex.migu.webservice.entry;

public class TariffDetails extends BaseEntry{
    public String memberLevel;
    public TariffInfo tariff;

    public static class TariffInfo {
        public String ORDER_BUSINESS;
        public String EFFECTIVE_TARIFF;
        public String INVALID_TARIFF;
        public String CODE_INTRODUCTION;
        public String MEMBER_LEVEL;
        public String BUSINESS_INTRODUCTION;
        public String MANAGEMENT_PROCEDURE;
        public String CODE_PROCEDURE;
        public String CODE_TARIFF_STANDARD;
    }
}

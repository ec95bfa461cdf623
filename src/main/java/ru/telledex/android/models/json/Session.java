/*
 * Logged-in user session parsed from JSON: identity, role, tokens, allowed checkin types,
 * organization and feature flags. Static helpers classify role strings, and instance methods
 * derive permissions such as nearby radius, field-inspector status, photo-report and order access.
 */
package ru.telledex.android.models.json;

import java.util.List;
import java.util.Map;

public class Session {

    public static final String SKU_REPORT_TYPE = "sku_report";
    public static final String TASK_TYPE = "task_type";
    public static final String PEPSI_FIELD_INSPECTOR = "PEPSI-KNOCK-KNOCK";
    public static final String PHOTO_REPORT_TYPE = "CUSTOM_REPORT_PHOTO";
    public static final String AUDIT_REPORT_TYPE = "audit_report";
    public static final String VISIT_TYPE = "visit";
    public static final String BASIC_REPORT_TYPE = "custom_report";
    public static final String ROLE_MERCH = "merch";
    public static final String ROLE_SV = "sv";
    public static final String ROLE_MANAGER = "chief";
    private static final String ROLE_TEAMLEADER = "teamlead";
    private static final String ROLE_TRADE_PERSON = "trade_person";

    /**
     * The role helpers call equals on the constant, so a null role gives false instead of
     * throwing.
     */
    public static boolean isMerch(String role){
        return ROLE_MERCH.equals(role);
    }

    public static boolean isSupervisor(String role) {
        return ROLE_SV.equals(role);
    }

    /**
     * A field inspector is a merch whose checkin types include the field-inspector type constant;
     * the role is checked first, so other roles never reach the checkin type scan.
     */
    public static boolean isFieldInspector(Session session) {
        return isMerch(session.getRole()) && session.checkinTypesHas(PEPSI_FIELD_INSPECTOR);
    }

    /**
     * Three role strings count as manager: chief, teamlead and trade_person, so a trade person is
     * both a manager and isTradePerson.
     */
    public static boolean isManager(String role) {
        return ROLE_MANAGER.equals(role) || ROLE_TEAMLEADER.equals(role) || ROLE_TRADE_PERSON.equals(role);
    }

    public static boolean isTradePerson(String role) {
        return ROLE_TRADE_PERSON.equals(role);
    }

    private long id;
    private String role;
    private String status;
    private boolean isCustomer;
    private long businessId;
    private String accessToken;
    private String refreshToken;
    private List<ChekinType> checkinTypes;
    private List<String> confirmedVersions;
    private Organization organization;
    private Map<String, Feature> features;
    private float maximumNearbyRadius;
    private boolean pinRequired;
    private long encryptionKeyVersion;

    public static final int ONLY_PHOTO_SCHEME_ID = 3;

    /**
     * Values under 0.1, including the 0 left when the field is absent, become 1; e.g. 0.05 gives 1
     * and 2.5 stays 2.5.
     */
    public float getMaxNearbyRadius() {
        return maximumNearbyRadius < 0.1 ? 1 : maximumNearbyRadius;
    }

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }

    public long getBusinessId() {
        return businessId;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    @Override
    public String toString() {
        // Only id, status and role appear here; tokens and the other fields are left out.
        return "Session{" +
                "id=" + id +
                ", status='" + status + '\'' +
                ", role='" + role + '\'' +
                '}';
    }

    public List<String> getAgreementVersions() {
        return confirmedVersions;
    }

    /**
     * Linear scan that stops at the first checkin type whose name equals the argument; false when
     * none match.
     */
    private boolean checkinTypesHas(String type) {
        boolean result = false;
        for (ChekinType checkinType : checkinTypes) {
            if (checkinType.getName().equals(type)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isOptionalPhotoReportAllowed() {
        // False when no organization was parsed; otherwise the organization's photoReportAllowed
        // flag.
        return organization != null && organization.photoReportAllowed;
    }

    public boolean isOrderAllowed() {
        // Only the presence of the orders key matters; the Feature value is not read, and a
        // missing map means false.
        return features != null && features.containsKey(Feature.ORDER_FEATURE);
    }

    public boolean isPinRequired() {
        return pinRequired;
    }

    public long getEncryptionKeyVersion() {
        return encryptionKeyVersion;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}

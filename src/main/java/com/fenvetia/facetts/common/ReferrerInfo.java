/*
 * Extracts source, campaign, referrer and code from an install referrer query; each stays an empty
 * string until parse finds its key.
 */
package com.fenvetia.facetts.common;

public class ReferrerInfo {
    private String referrer = "";
    private String source = "";
    private String campaign = "";
    private String code = "";

    // install referrer: utm_source=..&utm_campaign=..&utm_content=<referrer pseudo>&utm_term=<code>
    public void parse(String query) {
        // Keys other than the four utm_ names are ignored, a repeated key keeps its last value,
        // and values are not URL-decoded.
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            // Pairs with no '=' or with an empty key, as in "=x", are skipped.
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Only the first '=' splits the pair, so "utm_term=A=B" yields code "A=B".
            String value = pair.substring(index + 1);
            if (key.equals("utm_source")) {
                source = value;
            } else if (key.equals("utm_campaign")) {
                campaign = value;
            } else if (key.equals("utm_content")) {
                referrer = value;
            } else if (key.equals("utm_term")) {
                code = value;
            }
        }
    }

    public String getReferrer() {
        return referrer;
    }

    public String getSource() {
        return source;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getCode() {
        return code;
    }
}

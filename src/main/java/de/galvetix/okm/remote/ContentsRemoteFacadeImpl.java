/*
 * Builds a request URL from an edition and optional count and date filters, and returns the bytes
 * downloaded from it through HttpUtils. Each call makes its own parameter map and date format, so
 * the base URL is the only instance state.
 */
package de.galvetix.okm.remote;

import by.alretia.android.common.utils.HttpUtils;
import by.alretia.android.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContentsRemoteFacadeImpl implements ContentsRemoteFacade {

    private static final String TAG = LogUtils.makeLogTag(ContentsRemoteFacadeImpl.class);

    /**
     * SimpleDateFormat is not thread-safe, so each call makes its own from this pattern, which
     * gives e.g. 2000-01-02T03:04:05+0100.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final String EDITION = "edition";
    private static final String LAST_COUNT = "lastCount";
    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";

    private final String requestBaseUrl;

    public ContentsRemoteFacadeImpl(String requestBaseUrl) {
        this.requestBaseUrl = requestBaseUrl;
    }

    @Override
    public byte[] getContents(String issueEdition, final int lastCount, final Date startDate, final Date endDate) {
        final Map<String, Object> params = new HashMap<String, Object>();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
        
        // issueEdition must not be null. lastCount is sent only when positive, and each date only
        // when given, formatted in the default time zone.
        params.put(EDITION, issueEdition.toString());
        if (lastCount > 0) {
            params.put(LAST_COUNT, lastCount);
        }
        if (startDate != null) {
            params.put(START_DATE, dateFormat.format(startDate));
        }
        if (endDate != null) {
            params.put(END_DATE, dateFormat.format(endDate));
        }
        
        final String requestUrl = buildRequestUrl(params);

        LogUtils.LOGI(TAG, "Sending request: " + requestUrl);
        return HttpUtils.downloadUrlToMemory(requestUrl, Integer.MAX_VALUE, "", "");
    }

    private String buildRequestUrl(final Map<String, Object> params) {
        final StringBuilder builder = new StringBuilder();

        // The result always ends with "&" after the last parameter. For example, base "B" with
        // edition "a b" gives "B?edition=a+b&". Values are URL-encoded but keys are not, and
        // HashMap gives no fixed parameter order.
        builder.append(requestBaseUrl).append("?");

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.LOGE(TAG, e.getMessage(), e);
            }
            builder.append("&");
        }

        return builder.toString();
    }

}

/*
 * Sends one request object to the processing service as a JSON POST and turns the reply into that
 * request's own Response type. callProcessing builds the URL from the configured base address and
 * endpoint plus the request's operation. It applies one timeout value to all HttpClient timeouts,
 * adds fixed integration headers and an optional Authorization header, and then branches on the
 * HTTP status. A 200 body is parsed by the request itself and checked for an InternalServerError
 * status. Listed error codes are parsed as BadResponse and rethrown as its message, and any other
 * status yields null.
 */
package ru.vallera.mindbox.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.ArrayUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;

import ru.vallera.pos.spi.IntegrationProperties;
import ru.vallera.pos.spi.ResBundle;

/**
 * HTTP-client для обмена данными с processing
 */
public class MindboxClient {

    /**
     * Shared Jackson mapper that serializes requests and is handed to Request.getResponse for
     * parsing; it keeps no per-call state.
     */
    private final static ObjectMapper mapper = new ObjectMapper();

    private final Logger log;
    private final ResBundle strings;
    private final IntegrationProperties properties;

    public MindboxClient(Logger log, ResBundle strings, IntegrationProperties properties) {
        this.log = log;
        this.strings = strings;
        this.properties = properties;
    }

    /**
     * Transport and JSON failures are IOException subclasses, so they are logged and replaced by
     * an IOException carrying the localized service.not.available text. The IOException thrown by
     * validateStatus inside the try is handled the same way. The plain Exception built from a
     * BadResponse passes through unchanged.
     */
    public Response callProcessing(Request request) throws Exception {
        log.debug("Calling processing. Request is {}", request.getClass().getName());
        String secretKey = properties.getServiceProperties().get("secret.key");
        String address = getAddress(request);
        RequestConfig requestConfig = getConfig();
        // A new client is created and closed for every call, so no connections are reused between
        // calls.
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            HttpPost post = new HttpPost(address);
            post.setConfig(requestConfig);
            post.setHeader("Content-type", "application/json");
            post.setHeader("Mindbox-Integration", "SetRetail");
            post.setHeader("Mindbox-Integration-Version", "1.0");

            // Without a secret.key property the request goes out with no Authorization header.
            if (secretKey != null) {
                post.setHeader("Authorization", secretKey);
            }

            String requestString = mapper.writeValueAsString(request);
            log.debug("Request to Mindbox processing: {}", requestString);

            post.setEntity(new StringEntity(requestString, StandardCharsets.UTF_8));
            CloseableHttpResponse httpResponse = httpclient.execute(post);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            InputStream content = httpResponse.getEntity().getContent();

            if (statusCode == 200) {
                // Each Request chooses its own response class; for example, CustomerInfoRequest
                // reads a CustomerInfoResponse.
                Response response = request.getResponse(mapper, content);
                log.debug("Response from Mindbox processing, status={}, content= {}", statusCode, mapper.writeValueAsString(response));
                validateStatus(response);
                return response;
            } else if (ArrayUtils.contains(badStatuses, statusCode)) {
                // Codes 400, 401, 403, 404 and 500 carry an error body. Any other non-200 code is
                // only logged, and the method then returns null.
                BadResponse badResponse = mapper.readValue(content, BadResponse.class);
                log.debug("Response from Mindbox processing, status={}, content= {}", statusCode, mapper.writeValueAsString(badResponse));
                throw new Exception(badResponse.getErrorMessage());
            } else {
                log.debug("Response from Mindbox processing, status={}", statusCode);
            }
        } catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
            throw new IOException(strings.getString("service.not.available"));
        }
        return null;
    }

    private void validateStatus(Response response) throws IOException {
        // A 200 reply can still report failure in its body. The status must be non-null here.
        if (response.getStatus().equals("InternalServerError")) {
            log.debug("Server unavailable. Internal server error");
            throw new IOException(strings.getString("service.not.available"));
        }
    }

    /**
     * Joins the base url, the endpoint, "&operation=" and the operation name. For example, url U,
     * endpoint E and Offline.GetCustomerInfo give "UE&operation=Offline.GetCustomerInfo". Both
     * properties must be set.
     */
    private String getAddress(Request request) {
        String url = properties.getServiceProperties().get("processing.url.address");
        String endpoint = properties.getServiceProperties().get("processing.endpoint.address");
        String operationParam = "&operation=";
        String operation = request.getOperation();
        return url.concat(endpoint).concat(operationParam).concat(operation);
    }

    /**
     * One connect.timeout value, 3000 ms by default, is used for the pool wait, the connect and
     * the socket read.
     */
    private RequestConfig getConfig() {
        int connectTimeout = properties.getServiceProperties().getInt("connect.timeout", 3000);
        return RequestConfig.custom()
            .setConnectionRequestTimeout(connectTimeout)
            .setConnectTimeout(connectTimeout)
            .setSocketTimeout(connectTimeout)
            .build();
    }

    private static final int badStatuses[] = {400, 401, 403, 404, 500};

}

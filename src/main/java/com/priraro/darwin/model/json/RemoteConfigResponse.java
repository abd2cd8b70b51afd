/*
 * Field names double as the remote configuration keys. Absent keys keep the defaults, so the view
 * limit falls back to 1 and the welcome-message map to null.
 */
package com.priraro.darwin.model.json;

import java.util.HashMap;

public class RemoteConfigResponse {
    public HashMap<String, String> darwin_config_welcome_message;
    public String darwin_config_subscriber_roles = "";
    public String darwin_config_editor_roles = "";
    public String darwin_config_product_id_subscription_android = "";
    public String darwin_config_product_id_subscription_supported_android = "";
    public int darwin_config_view_limit = 1;
}

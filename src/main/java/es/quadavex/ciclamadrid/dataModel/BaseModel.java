package es.quadavex.ciclamadrid.dataModel;

/**
 * Answer envelope every response carries: success ("1" when the action worked), code ("200" when
 * the request was served), info (a text for the user) and timestamp, all kept as strings. Responses
 * without a registered deserializer are filled by Gson's reflection into these four fields.
 */
public class BaseModel {

    private String success;
    private String code;
    private String info;
    private String timestamp;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Holds one status text, an image string and an id, and can be serialized; id has no setter, so
 * only code in this package can set it.
 */
package lansaro;

import java.io.Serializable;

public class StatusModel implements Serializable {

    String status;
    String image;
    String id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }
}

/*
 * Holds one sticker category: an id, an image, an icon and a title. Jackson fills it from JSON
 * through the property names, and it is passed between Android components as a Parcelable. @Keep
 * stops code shrinking from removing or renaming the class, which the reflective JSON binding and
 * the CREATOR lookup depend on.
 */
package lansaro;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class StickerCategoryModel implements Parcelable{

    @JsonProperty("cat_id")
    String cat_id;

    @JsonProperty("image")
    String image;

    @JsonProperty("icon")
    String icon;

    @JsonProperty("title")
    String title;


    /**
     * The no-argument constructor lets Jackson create an instance before setting fields.
     */
    public StickerCategoryModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public StickerCategoryModel(Parcel in) {

        cat_id = in.readString();
        image = in.readString();
        icon = in.readString();
        title = in.readString();
    }

    public static final Creator<StickerCategoryModel> CREATOR = new Creator<StickerCategoryModel>() {
        @Override
        public StickerCategoryModel createFromParcel(Parcel in) {
            return new StickerCategoryModel(in);
        }

        @Override
        public StickerCategoryModel[] newArray(int size) {
            return new StickerCategoryModel[size];
        }
    };

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ClassPojo [ cat_id = " + cat_id+",image="+image+ ", icon = " + icon + ", title = " + title + "]";
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(cat_id);
        parcel.writeString(image);
        parcel.writeString(icon);
        parcel.writeString(title);
    }
}

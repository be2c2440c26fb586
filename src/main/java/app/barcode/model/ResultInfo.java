/*
 * Holds a format number and three strings (name, description, label), each string starting empty,
 * with one shared DEFAULT_INSTANCE registered through b3_2.y when the class loads. E answers
 * request codes shifted down by one: 1 yields a constant, 3 the field table listing
 * ResultFormatVerifier, 4 a new object, 5 a builder, 6 the default, and any other code returns
 * null.
 */
package app.barcode.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k4_2;

public final class ResultInfo
    extends b3_2<ResultInfo, ResultInfoBuilder>
    implements k4_2 {
  private static final ResultInfo DEFAULT_INSTANCE = new ResultInfo();

  static {
    b3_2.y(ResultInfo.class, DEFAULT_INSTANCE);
  }

  private int bitField0;
  private int format;
  private String name = "";
  private String description = "";
  private String label = "";

  public static ResultInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // Same shared instance, used as the fallback for an unset field.
  public static ResultInfo getEmptyInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object E(int i, Object o, Object o2) {

    switch (i - 1) {
      case 0:
        // No memo field exists here, so code 1 always answers 1.
        return (byte) 1;
      case 2:
        Object[] objArr = {
          "",
          "",
          ResultFormatVerifier.INSTANCE,
          "",
          "",
          ""
        };
        return b3_2.v(
            DEFAULT_INSTANCE,
            "",
            objArr);
            case 3:
        return new ResultInfo();
      case 4:
        return new ResultInfoBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  public final String getDescription() {
    return this.description;
  }

  public final int getFormat() {
    int forNumber =
        ResultFormatNumbers.forNumber(this.format);
    // A format that forNumber maps to 0 reads back as 1.
    return forNumber == 0 ? 1 : forNumber;
  }

  public final String getLabel() {
    return this.label;
  }

  public final String getName() {
    return this.name;
  }
}

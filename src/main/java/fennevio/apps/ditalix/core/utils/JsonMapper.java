package fennevio.apps.ditalix.core.utils;

import b.e.b.q;
import b.e.b.s;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.HashMap;

/**
 * Single shared ObjectMapper. The list-type factories build their types through this class's
 * static instance field.
 */
public final class JsonMapper extends ObjectMapper
{
  private static HashMap<Class<?>, CollectionType> collectionTypeCache;
  public static fennevio.apps.ditalix.core.utils.JsonMapper instance;

  /**
   * The only instance is created here. The constructor stores itself in instance, so instance is
   * set as soon as the class is initialized.
   */
  static
  {
    new JsonMapper();
  }

  private JsonMapper()
  {
    super();
    instance = this;
    collectionTypeCache = new HashMap<>();
  }
  /**
   * Holds one CollectionType per element class. Each getter returns the value from its field's
   * a(), cast to CollectionType.
   */
  public static final class ListTypes extends java.lang.Object
  {
    private static b.b_2 acCategoriesListType;
    private static b.b_2 acWallpaperListType;
    private static b.b_2 backgroundsListType;
    private static b.b_2 clBackgroundListType;
    private static b.b_2 ratingResultListType;
    private static b.b_2 shapesListType;
    private static b.b_2 stringArrayList;
    private static b.b_2 themesListType;
    public static fennevio.apps.ditalix.core.utils.JsonMapper.ListTypes instance;
    // Property references backing the lazily created list types
    private static final b.h.g[] delegatedProperties = {
        (b.h.g) s.a(new q(s.a(ListTypes.class), "ShapesListType",
            "getShapesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "BackgroundsListType",
            "getBackgroundsListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "ThemesListType",
            "getThemesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "StringArrayList",
            "getStringArrayList()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "RatingResultListType",
            "getRatingResultListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "CLBackgroundListType",
            "getCLBackgroundListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "ACWallpaperListType",
            "getACWallpaperListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (b.h.g) s.a(new q(s.a(ListTypes.class), "ACCategoriesListType",
            "getACCategoriesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))};

    /**
     * Same self-registering singleton pattern as the outer class. The instance is assigned before
     * the fields are filled.
     */
    static
    {
      new ListTypes();
    }

    private ListTypes()
    {
      super();
      instance = this;
      // Each factory's createType reads JsonMapper.instance. Touching that static field
      // initializes JsonMapper first, so its static block has run and instance is non-null.
      shapesListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.ShapeListType.instance);
      backgroundsListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.BackgroundListType.instance);
      themesListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.ThemeListType.instance);
      stringArrayList = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.StringListType.instance);
      ratingResultListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.RatingResultListType.instance);
      clBackgroundListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.ClBackgroundListType.instance);
      acWallpaperListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.AcWallpaperListType.instance);
      acCategoriesListType = b.c_2.a(b.e_2.NONE, fennevio.apps.ditalix.core.utils.AcCategoriesListType.instance);
    }
    /**
     * Type for ArrayList<AlphaCodersCategory>, matching delegatedProperties[7].
     */
    public final com.fasterxml.jackson.databind.type.CollectionType getAcCategoriesListType()
    {
      b.b_2 lazy = acCategoriesListType;
      b.h.g property = delegatedProperties[7];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.a();
    }
    /**
     * Type for ArrayList<BackgroundData>, matching entry 1.
     */
    public final com.fasterxml.jackson.databind.type.CollectionType getBackgroundsListType()
    {
      b.b_2 lazy = backgroundsListType;
      b.h.g property = delegatedProperties[1];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.a();
    }
    /**
     * Type for ArrayList<CLBackgroundData>, matching entry 5.
     */
    public final com.fasterxml.jackson.databind.type.CollectionType getClBackgroundListType()
    {
      b.b_2 lazy = clBackgroundListType;
      b.h.g property = delegatedProperties[5];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.a();
    }
    /**
     * Type for ArrayList<RatingResult>, matching entry 4.
     */
    public final com.fasterxml.jackson.databind.type.CollectionType getRatingResultListType()
    {
      b.b_2 lazy = ratingResultListType;
      b.h.g property = delegatedProperties[4];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.a();
    }
    /**
     * Type for ArrayList<ShapeData>, matching entry 0.
     */
    public final com.fasterxml.jackson.databind.type.CollectionType getShapesListType()
    {
      b.b_2 lazy = shapesListType;
      b.h.g property = delegatedProperties[0];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.a();
    }
    /**
     * Type for ArrayList<ThemeData>, matching entry 2.
     */
    public final com.fasterxml.jackson.databind.type.CollectionType getThemesListType()
    {
      b.b_2 lazy = themesListType;
      b.h.g property = delegatedProperties[2];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.a();
    }
  }
}

/*
 * Provides one process-wide Jackson ObjectMapper and, in the nested ListTypes holder, Jackson
 * collection types for an ArrayList of each data model. The outer static initializer constructs
 * the mapper, and the private constructor publishes it through instance. ListTypes, when it
 * initializes, wraps each list-type factory function in a Kotlin Lazy, so a CollectionType is
 * built from instance's type factory the first time its getter is called and reused afterwards.
 * Those factory functions read JsonMapper.instance, which forces the outer class to initialize
 * first if needed.
 */
package fennevio.apps.ditalix.core.utils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.HashMap;

public final class JsonMapper extends ObjectMapper
{
  /**
   * Static map keyed by element class; the constructor replaces it with an empty HashMap, and that
   * happens once because the private constructor is called only from the static initializer.
   */
  private static HashMap<Class<?>, CollectionType> collectionTypeCache;
  public static fennevio.apps.ditalix.core.utils.JsonMapper instance;

  static
  {
    // The new object is not kept here; the constructor stores it in instance, so instance is set
    // once class initialization completes.
    new JsonMapper();
  }

  private JsonMapper()
  {
    super();
    instance = this;
    collectionTypeCache = new HashMap<>();
  }
  /**
   * Holder for one Lazy per list type; like the outer class, its private constructor assigns
   * ListTypes.instance and is run from its own static initializer.
   */
  public static final class ListTypes extends java.lang.Object
  {
    private static Lazy acCategoriesListType;
    private static Lazy acWallpaperListType;
    private static Lazy backgroundsListType;
    private static Lazy clBackgroundListType;
    private static Lazy ratingResultListType;
    private static Lazy shapesListType;
    private static Lazy stringArrayList;
    private static Lazy themesListType;
    public static fennevio.apps.ditalix.core.utils.JsonMapper.ListTypes instance;
    // Property references backing the lazily created list types
    private static final KProperty[] delegatedProperties = {
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "ShapesListType",
            "getShapesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "BackgroundsListType",
            "getBackgroundsListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "ThemesListType",
            "getThemesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "StringArrayList",
            "getStringArrayList()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "RatingResultListType",
            "getRatingResultListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "CLBackgroundListType",
            "getCLBackgroundListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "ACWallpaperListType",
            "getACWallpaperListType()Lcom/fasterxml/jackson/databind/type/CollectionType;")),
        (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListTypes.class), "ACCategoriesListType",
            "getACCategoriesListType()Lcom/fasterxml/jackson/databind/type/CollectionType;"))};

    /**
     * This block runs after delegatedProperties is initialized, because static initializers
     * execute in textual order; the constructor then fills every Lazy field.
     */
    static
    {
      new ListTypes();
    }

    private ListTypes()
    {
      super();
      instance = this;
      // LazyThreadSafetyMode.NONE uses no locking, so under Kotlin's contract a first access from
      // several threads at once is undefined; from one thread each function runs at most once.
      shapesListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.ShapeListType.instance);
      backgroundsListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.BackgroundListType.instance);
      themesListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.ThemeListType.instance);
      stringArrayList = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.StringListType.instance);
      ratingResultListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.RatingResultListType.instance);
      clBackgroundListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.ClBackgroundListType.instance);
      acWallpaperListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.AcWallpaperListType.instance);
      acCategoriesListType = LazyKt.lazy(LazyThreadSafetyMode.NONE, fennevio.apps.ditalix.core.utils.AcCategoriesListType.instance);
    }
    public final com.fasterxml.jackson.databind.type.CollectionType getAcCategoriesListType()
    {
      Lazy lazy = acCategoriesListType;
      // Index 7 is ACCategoriesListType in delegatedProperties; the returned value comes from
      // lazy.getValue(), which runs AcCategoriesListType.instance on the first call and then
      // returns the stored type.
      KProperty property = delegatedProperties[7];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.getValue();
    }
    public final com.fasterxml.jackson.databind.type.CollectionType getBackgroundsListType()
    {
      Lazy lazy = backgroundsListType;
      // Indexes follow the order of delegatedProperties: 0 shapes, 1 backgrounds, 2 themes, 4
      // rating results, 5 CL backgrounds, 7 AC categories.
      KProperty property = delegatedProperties[1];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.getValue();
    }
    public final com.fasterxml.jackson.databind.type.CollectionType getClBackgroundListType()
    {
      Lazy lazy = clBackgroundListType;
      KProperty property = delegatedProperties[5];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.getValue();
    }
    public final com.fasterxml.jackson.databind.type.CollectionType getRatingResultListType()
    {
      Lazy lazy = ratingResultListType;
      KProperty property = delegatedProperties[4];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.getValue();
    }
    public final com.fasterxml.jackson.databind.type.CollectionType getShapesListType()
    {
      Lazy lazy = shapesListType;
      KProperty property = delegatedProperties[0];
      // The first call builds the ArrayList of ShapeData type via ShapeListType; later calls
      // return that same CollectionType object.
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.getValue();
    }
    public final com.fasterxml.jackson.databind.type.CollectionType getThemesListType()
    {
      Lazy lazy = themesListType;
      KProperty property = delegatedProperties[2];
      return (com.fasterxml.jackson.databind.type.CollectionType) lazy.getValue();
    }
  }
}

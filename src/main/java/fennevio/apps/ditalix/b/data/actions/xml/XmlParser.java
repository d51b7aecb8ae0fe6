/*
 * Supplies BaseXmlParser with an XmlPullParser through two lazy values. Each XmlParser instance
 * creates its own parser on its first getParser call, and all instances share one
 * XmlPullParserFactory held in a static lazy. Creating the first parser is what creates the shared
 * factory, because XmlPullParserProvider calls Companion.getFactory.
 */
package fennevio.apps.ditalix.b.data.actions.xml;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class XmlParser extends BaseXmlParser {
   private static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(XmlParser.class), "parser", "getParser()Lorg/xmlpull/v1/XmlPullParser;"))};
   public static final XmlParser.Companion Companion = new XmlParser.Companion((DefaultConstructorMarker)null);
   /**
    * Static, so the factory from XmlParserFactoryProvider is built once and reused by every
    * instance. Kotlin's lazy is synchronized by default, so concurrent first calls still build
    * only one factory.
    */
   private static final Lazy factoryDelegate = LazyKt.lazy((Function0)XmlParserFactoryProvider.INSTANCE);
   private final Lazy parserDelegate;

   public XmlParser() {
      // Kept per instance, so each XmlParser gets its own new pull parser, built on first access.
      this.parserDelegate = LazyKt.lazy((Function0)XmlPullParserProvider.INSTANCE);
   }

   /**
    * Returns the same parser on every call for this instance.
    */
   @Override
   public XmlPullParser getParser() {
      Lazy delegate = this.parserDelegate;
      KProperty property = $$delegatedProperties[0];
      return (XmlPullParser)delegate.getValue();
   }

   public static final class Companion {
      private static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(XmlParser.Companion.class), "factory", "getFactory()Lorg/xmlpull/v1/XmlPullParserFactory;"))};

      private Companion() {
      }

      /**
       * Used to build the static Companion field; the marker argument is passed as null and only
       * distinguishes this signature.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final XmlPullParserFactory getFactory() {
         Lazy delegate = XmlParser.factoryDelegate;
         KProperty property = $$delegatedProperties[0];
         return (XmlPullParserFactory)delegate.getValue();
      }
   }
}

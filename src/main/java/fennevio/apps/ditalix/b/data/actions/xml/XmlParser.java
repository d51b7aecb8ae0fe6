package fennevio.apps.ditalix.b.data.actions.xml;

import b.b_2;
import b.c_2;
import b.e.a.a_2;
import b.e.b.q;
import b.e.b.s;
import b.h.g;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance gets its own parser delegate, while the factory delegate is static and shared by
 * all instances.
 */
public final class XmlParser extends BaseXmlParser {
   private static final g[] $$delegatedProperties = new g[]{(g)s.a(new q(s.a(XmlParser.class), "parser", "getParser()Lorg/xmlpull/v1/XmlPullParser;"))};
   public static final XmlParser.Companion Companion = new XmlParser.Companion((b.e.b.g)null);
   private static final b_2 factoryDelegate = c_2.a((a_2)XmlParserFactoryProvider.INSTANCE);
   private final b_2 parserDelegate;

   /**
    * The parser comes from XmlPullParserProvider, so every parser is built by the shared factory.
    */
   public XmlParser() {
      this.parserDelegate = c_2.a((a_2)XmlPullParserProvider.INSTANCE);
   }

   @Override
   public XmlPullParser getParser() {
      b_2 delegate = this.parserDelegate;
      g property = $$delegatedProperties[0];
      return (XmlPullParser)delegate.a();
   }

   public static final class Companion {
      private static final g[] $$delegatedProperties = new g[]{(g)s.a(new q(s.a(XmlParser.Companion.class), "factory", "getFactory()Lorg/xmlpull/v1/XmlPullParserFactory;"))};

      private Companion() {
      }

      /**
       * Called with null from the static field; the argument is ignored.
       */
      public Companion(b.e.b.g marker) {
         this();
      }

      /**
       * Every instance reads the same factory through the static factoryDelegate.
       */
      public final XmlPullParserFactory getFactory() {
         b_2 delegate = XmlParser.factoryDelegate;
         g property = $$delegatedProperties[0];
         return (XmlPullParserFactory)delegate.a();
      }
   }
}

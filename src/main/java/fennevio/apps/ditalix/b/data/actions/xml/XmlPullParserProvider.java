/*
 * Singleton zero-argument function used as each XmlParser's lazy parser initializer. It asks the
 * shared factory in XmlParser.Companion for a new pull parser, so its first call also creates that
 * factory.
 */
package fennevio.apps.ditalix.b.data.actions.xml;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlPullParser;

final class XmlPullParserProvider extends Lambda<XmlPullParser> implements Function0<XmlPullParser> {
   public static final XmlPullParserProvider INSTANCE = new XmlPullParserProvider();

   XmlPullParserProvider() {
      super(0);
   }

   @Override
   public final XmlPullParser invoke() {
      try {
         XmlPullParser parser = XmlParser.Companion.getFactory().newPullParser();
         // Turns a null parser from the factory into a NullPointerException, so the lazy value is
         // never null.
         if(parser == null) {
            Intrinsics.throwNpe();
         }

         return parser;
      } catch (Throwable e) {
         // Checked exceptions from newPullParser pass through without wrapping.
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast rethrows the same throwable object.
      throw (T) thrown;
   }
}

/*
 * Singleton zero-argument function used as the lazy initializer for XmlParser's shared factory. It
 * builds a namespace-aware, non-validating XmlPullParserFactory.
 */
package fennevio.apps.ditalix.b.data.actions.xml;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlPullParserFactory;

final class XmlParserFactoryProvider extends Lambda<XmlPullParserFactory> implements Function0<XmlPullParserFactory> {
   public static final XmlParserFactoryProvider INSTANCE = new XmlParserFactoryProvider();

   XmlParserFactoryProvider() {
      super(0);
   }

   @Override
   public final XmlPullParserFactory invoke() {
      try {
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
         factory.setNamespaceAware(true);
         factory.setValidating(false);
         return factory;
      } catch (Throwable e) {
         // Any failure, including a checked XmlPullParserException from newInstance, propagates
         // unchanged through the lazy getter rather than being wrapped.
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure makes the cast to T unchecked, so the original throwable is thrown as is. The
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}

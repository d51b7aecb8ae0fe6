package fennevio.apps.ditalix.b.data.model;

import com.fasterxml.jackson.a.n;

import tiny.lib.misc.annotation.keep.KeepClass;
import tiny.lib.misc.annotation.keep.KeepFields;

@n(b = true)
@KeepClass
@KeepFields
public class AlphaCodersCategory {
public int id;
public String name;
}

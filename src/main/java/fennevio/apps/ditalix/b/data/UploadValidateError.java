package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.a.n;

@n(b = true)
public class UploadValidateError {
    public int code;
}

package glstub;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU: a GL10 that renders nothing, records every call with its arguments and
 * hands out texture names from glGenTextures.
 */
public class RecordingGL {
	public record Call(String name, Object[] args) {
	}

	public final List<Call> calls = new ArrayList<>();
	int nextTexture = 1;

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures"))
					for (int i = 0; i < (int) args[0]; i++)
						((int[]) args[1])[(int) args[2] + i] = nextTexture++;
				calls.add(new Call(method.getName(), args));
				// glGetString gives null here; real GL returns text.
				return method.getReturnType() == int.class ? 0 : null;
			});
}

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build check: every resource that aapt numbered (its generated R.java) and that the code's R.java
 * names must carry the id the code's R.java gives it (res/values/public.xml pins them).
 * Usage: java src/build/CheckR.java GENERATED_R CODE_R
 */
public class CheckR
{
	public static void main(String[] args) throws Exception
	{
		Map<String, String> generated = ids(args[0]);
		Map<String, String> code = ids(args[1]);
		int wrong = 0;
		for (Map.Entry<String, String> e : generated.entrySet())
		{
			String expected = code.get(e.getKey());
			if (expected != null && !expected.equalsIgnoreCase(e.getValue()))
			{
				System.err.println("R." + e.getKey() + " is " + e.getValue() + ", R.java says " + expected);
				wrong++;
			}
		}
		if (wrong > 0)
		{
			System.exit(1);
		}
		System.out.println("R ids agree with R.java");
	}

	/** type.name → id, for the int resources of an R.java (styleables left out). */
	private static Map<String, String> ids(String path) throws Exception
	{
		Map<String, String> ids = new HashMap<String, String>();
		String type = "";
		Pattern cls = Pattern.compile("class (\\w+) \\{");
		Pattern field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8))
		{
			Matcher c = cls.matcher(line);
			if (c.find())
			{
				type = c.group(1);
			}
			Matcher f = field.matcher(line);
			if (f.find() && !type.equals("styleable"))
			{
				ids.put(type + "." + f.group(1), f.group(2));
			}
		}
		return ids;
	}
}

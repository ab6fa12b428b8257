import java.io.File;

import org.ow2.petals.tools.webconsole.util.GeneralHelper;

/**
 * Prints what readDescription reads of a WSDL file, then the WSDL that a node answers for the same
 * service endpoint.
 * Usage: java -cp target/classes example/Example.java WSDL_FILE SERVICE ENDPOINT HOST PORT LOGIN PASSWORD
 */
public class Example {

	public static void main(final String[] args) throws Exception {
		final String service = args[1];
		final String endpoint = args[2];
		System.out.println(GeneralHelper.readDescription(GeneralHelper.readWSDL(new File(args[0])), endpoint, service));
		System.out.println(new GeneralHelper().getStrWSDLForEndpoint(args[3], Integer.valueOf(args[4]), args[5],
				args[6], service, endpoint));
	}
}

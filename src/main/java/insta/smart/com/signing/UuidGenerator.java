/*
 * Returns a random UUID string, without its dashes when withDashes is false.
 */
package insta.smart.com.signing;

import java.util.UUID;

public class UuidGenerator {

    public static String generateUuid(boolean withDashes) {
        String uuid = UUID.randomUUID().toString();
        return withDashes ? uuid : uuid.replace("-", "");
    }
}

/*
 * Adds nothing to KeyMapper and only passes its members on.
 */
package unnamed;

public class SoundBase extends KeyMapper {
}

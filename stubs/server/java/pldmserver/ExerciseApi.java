package pldmserver;

/** Exercise, knowledge, play, health, recommendation and video routes of the server replacement. */
public class ExerciseApi {

	public static void register(PldmServer server) {
	}
}

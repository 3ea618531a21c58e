package unnamed;

/**
 * Local side of the course repository. Courses are stored through SubjectDao; nothing is read
 * from here yet.
 */
public class CourseLocalSource {

    /**
     * Holds no state, so creating one has no side effects.
     */
    public CourseLocalSource() {
    }

}

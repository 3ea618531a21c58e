/*
 * Data-access contract for Subject rows: insert, delete or update one entity, clear the table, and
 * load all rows.
 */
package unnamed;

import java.util.List;

public interface SubjectDao {

    void insert(Subject subject);

    void delete(Subject subject);

    void update(Subject subject);


    public void deleteAll();

    public List<Subject> getAll();


}

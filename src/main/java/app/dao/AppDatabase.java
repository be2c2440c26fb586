package app.dao;

/**
 * The database type AppDatabaseImpl stands for; it declares no members of its own.
 */
public interface AppDatabase {
}

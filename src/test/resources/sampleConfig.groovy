// Settings of the test project sample: an in-memory H2 database.
sample {
    dataSource {
        url = "jdbc:h2:mem:sample"
        user = "sa"
        password = ""
    }
}

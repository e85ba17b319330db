// Settings of the example project "people": an H2 file database under target/.
people {
    dataSource {
        url = "jdbc:h2:./target/people"
        user = "sa"
        password = ""
    }
}
